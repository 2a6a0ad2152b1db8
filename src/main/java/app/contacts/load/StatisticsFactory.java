package app.contacts.load;

import app.downloads.repository.LoadedBasesRepository;
import app.factory.storage.MaterialsRepository;

/**
 * Despite the field names, these providers supply the loaded-bases and materials repositories for
 * a new DownloadsMaterialsHolder.
 */
public final class StatisticsFactory implements w2.a.a {
   public final w2.a.a<LoadedBasesRepository> healthSource;
   public final w2.a.a<MaterialsRepository> statsSource;

   public StatisticsFactory(w2.a.a<LoadedBasesRepository> healthSource, w2.a.a<MaterialsRepository> statsSource) {
      this.healthSource = healthSource;
      this.statsSource = statsSource;
   }

   @Override
   public Object get() {
      LoadedBasesRepository loadedBases = this.healthSource.get();
      MaterialsRepository materials = this.statsSource.get();
      return new DownloadsMaterialsHolder(loadedBases, materials);
   }
}
