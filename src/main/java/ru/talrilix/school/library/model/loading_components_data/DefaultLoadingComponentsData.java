/*
 * Groups textbook components to be downloaded, keyed by textbook, and can be built from component
 * objects or from bare textbook and component ids. Only the id map is serialized; the object map
 * and the flattened list are transient caches that getComponentsMap and getComponentsList rebuild
 * lazily, resolving ids through the shared TextBookProvider. Equality, hashing, iteration and the
 * load-status checks all go through these caches. Three boolean flags are stored alongside with
 * plain getters and setters.
 */
package ru.talrilix.school.library.model.loading_components_data;

import androidx.annotation.NonNull;

import app.session2.TextBookProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.model.TextBook;
import ru.talrilix.school.library.model.TextbookComponent;

public class DefaultLoadingComponentsData implements Serializable, Iterable<TextbookComponent> {

    public static final TextBookProvider provider = TextBookProvider.getInstance();

    /**
     * Transient, so after Java deserialization this and componentsMap are null and are rebuilt
     * from ids on first access.
     */
    private transient List<TextbookComponent> componentsList;
    private Map<Integer, List<Long>> ids;
    private transient Map<TextBook, List<TextbookComponent>> componentsMap;

    private boolean loadLoadedAndUnloaded = true;

    private boolean isReloadingErrorFiles;
    private boolean isNetworkReconnect = false;

    /**
     * Sets only ids, leaving both caches null so the components are resolved lazily; the map
     * passed in must not be null, because getComponentsMap iterates it.
     */
    public static DefaultLoadingComponentsData fromIds(Map<Integer, List<Long>> ids) {
        DefaultLoadingComponentsData defaultLoadingComponentsData = new DefaultLoadingComponentsData();
        defaultLoadingComponentsData.ids = ids;
        return defaultLoadingComponentsData;
    }

    /**
     * Keeps each textbook with the component keys of its update map and drops the version values;
     * each list follows that map's key iteration order.
     */
    public static Map<TextBook, List<TextbookComponent>> getMapFromUpdates(Map<TextBook, Map<TextbookComponent, TextbookComponent.TextbookComponentVersion>> updates) {
        HashMap<TextBook, List<TextbookComponent>> result = new HashMap<>();
        for (Map.Entry<TextBook, Map<TextbookComponent, TextbookComponent.TextbookComponentVersion>> e : updates.entrySet()) {
            result.put(e.getKey(), new ArrayList<TextbookComponent>(e.getValue().keySet()));
        }
        return result;
    }

    private TextBook getTextBookById(int id) {
        return provider.findTextBookById(id);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if ((obj == null) || (getClass() != obj.getClass()))
            return false;
        DefaultLoadingComponentsData bookComponents = (DefaultLoadingComponentsData) obj;
        // Compares the flattened, de-duplicated component lists, so order matters and both caches
        // may be built as a side effect.
        return this.getComponentsList().equals(bookComponents.getComponentsList());
    }

    private void initIdsFromObjects(Map<TextBook, List<TextbookComponent>> componentsMap) {
        ids = new HashMap<>();
        for (Map.Entry<TextBook, List<TextbookComponent>> entry : componentsMap.entrySet()) {
            ArrayList<Long> idList = new ArrayList<>();
            for (TextbookComponent component : entry.getValue())
                idList.add(component.get_id());
            this.ids.put(entry.getKey().getId(), idList);
        }
    }

    public DefaultLoadingComponentsData(Map<TextBook, List<TextbookComponent>> componentsMap) {
        // The object map is copied, and ids is derived from the argument so the instance stays
        // serializable without the transient caches.
        this.componentsMap = new HashMap<>(componentsMap);
        initIdsFromObjects(componentsMap);
    }

    private DefaultLoadingComponentsData() {
    }


    public boolean contains(TextbookComponent object) {
        return getComponentsList().contains(object);
    }

    public List<TextbookComponent> getComponentsList() {
        // Flattens the map in its iteration order and skips a component already added, so a
        // component listed under two textbooks appears once; the contains check makes this
        // quadratic in the number of components.
        if (componentsList == null) {
            componentsList = new ArrayList<>();
            for (Map.Entry<TextBook, List<TextbookComponent>> textBookListEntry : getComponentsMap().entrySet())
                for (TextbookComponent component : textBookListEntry.getValue())
                    if (!componentsList.contains(component))
                        componentsList.add(component);
        }
        return componentsList;
    }

    public Map<TextBook, List<TextbookComponent>> getComponentsMap() {
        if (componentsMap == null) {
            componentsMap = new HashMap<>();
            for (Map.Entry<Integer, List<Long>> entry : ids.entrySet()) { // получение книг и компонентов по их id
                TextBook textBook = getTextBookById(entry.getKey());
                // Textbooks the provider cannot find are skipped, which drops all their component
                // ids.
                if (textBook == null)
                    continue;
                List<TextbookComponent> allComponents = textBook.getComponents();
                ArrayList<TextbookComponent> currentBookComponents = new ArrayList<>();
                for (Long id : entry.getValue()) {
                    TextbookComponent component = TextbookComponent.findComponentById(id, allComponents);
                    if (component != null)
                        currentBookComponents.add(component);
                    else
                        Tags.e("Не нашли компонент с id " + id, new Throwable(), "BASES_DOWNLOADING");
                }
                // A textbook whose ids all failed to resolve is left out, so the map can end up
                // smaller than ids and isEmpty can be true while ids is not.
                if (!currentBookComponents.isEmpty())
                    componentsMap.put(textBook, currentBookComponents);
            }
        }
        return componentsMap;
    }

    public HashMap<Integer, List<Long>> getIds() {
        // Returns a shallow copy, so callers can change the map but share its id lists.
        return new HashMap<>(this.ids);
    }

    @Override
    public int hashCode() {
        return getComponentsMap().hashCode();
    }

    public boolean isEmpty() {
        return getComponentsList().isEmpty();
    }

    public boolean isReloadingErrorFiles() {
        return isReloadingErrorFiles;
    }

    public void setIsReloadingErrorFiles(boolean isReloadingErrorFiles) {
        this.isReloadingErrorFiles = isReloadingErrorFiles;
    }

    public boolean isNetworkReconnect() {
        return isNetworkReconnect;
    }

    public void setIsNetworkReconnect(boolean isNetworkReconnect) {
        this.isNetworkReconnect = isNetworkReconnect;
    }

    public boolean isLoadLoadedAndUnloaded() {
        return loadLoadedAndUnloaded;
    }

    public void setLoadLoadedAndUnloaded(boolean loadLoadedAndUnloaded) {
        this.loadLoadedAndUnloaded = loadLoadedAndUnloaded;
    }

    @NonNull
    @Override
    public Iterator<TextbookComponent> iterator() {
        return getComponentsList().iterator();
    }

    public boolean areComponentsLoaded() {
        List<TextbookComponent> components = getComponentsList();
        for (TextbookComponent component : components) {
            TextbookComponent.ComponentStatus status = component.getStatus();
            // A null status is skipped, so components without a status and an empty set both count
            // as loaded.
            if ((status != null) && (!status.isLoaded()))
                return false;
        }
        return true;
    }

    /**
     * Unlike areComponentsLoaded, a component with null status counts as not loaded here.
     */
    public boolean areAllComponentsLoaded() {
        for (TextbookComponent component : this)
            if ((component.getStatus() == null) || !component.getStatus().isLoaded())
                return false;
        return true;
    }

    public String getStatusesString() {
        List<TextbookComponent> components = getComponentsList();
        if (components == null)
            return null;
        StringBuilder builder = new StringBuilder();
        for (TextbookComponent component : components) {
            if (builder.length() > 0)
                builder.append(", ");
            // Produces text such as "12 -> <status>, 15 -> <status>" from each component's id and
            // status.
            builder.append(component.getId()).append(" -> ").append(component.getStatus());
        }
        return builder.toString();
    }
}
