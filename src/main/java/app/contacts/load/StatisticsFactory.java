package app.contacts.load;

import javax.inject.Provider;

import app.downloads.repository.LoadedBasesRepository;
import app.factory.storage.MaterialsRepository;

/**
 * Despite the field names, these providers supply the loaded-bases and materials repositories for
 * a new DownloadsMaterialsHolder.
 */
public final class StatisticsFactory implements Provider {
   public final Provider<LoadedBasesRepository> loadedBasesRepositoryProvider;
   public final Provider<MaterialsRepository> statsSource;

   public StatisticsFactory(Provider<LoadedBasesRepository> loadedBasesRepositoryProvider, Provider<MaterialsRepository> statsSource) {
      this.loadedBasesRepositoryProvider = loadedBasesRepositoryProvider;
      this.statsSource = statsSource;
   }

   @Override
   public Object get() {
      LoadedBasesRepository loadedBases = this.loadedBasesRepositoryProvider.get();
      MaterialsRepository materials = this.statsSource.get();
      return new DownloadsMaterialsHolder(loadedBases, materials);
   }
}
