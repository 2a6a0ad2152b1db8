/*
 * Provides a new DownloadsMaterialsHolder on each get(), built from the loaded-bases repository
 * and the materials repository that the two injected providers supply. PupilStatisticsFactory
 * takes this holder type as its input.
 */
package app.contacts.load;

import javax.inject.Provider;

import app.downloads.repository.LoadedBasesRepository;
import app.factory.storage.MaterialsRepository;

public final class StatisticsFactory implements Provider {
   public final Provider<LoadedBasesRepository> loadedBasesRepositoryProvider;
   public final Provider<MaterialsRepository> materialsRepositoryProvider;

   public StatisticsFactory(Provider<LoadedBasesRepository> loadedBasesRepositoryProvider, Provider<MaterialsRepository> materialsRepositoryProvider) {
      this.loadedBasesRepositoryProvider = loadedBasesRepositoryProvider;
      this.materialsRepositoryProvider = materialsRepositoryProvider;
   }

   @Override
   public Object get() {
      LoadedBasesRepository loadedBases = this.loadedBasesRepositoryProvider.get();
      MaterialsRepository materials = this.materialsRepositoryProvider.get();
      return new DownloadsMaterialsHolder(loadedBases, materials);
   }
}
