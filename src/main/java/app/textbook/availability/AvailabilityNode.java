/*
 * Models one node of a tree of file types that some content needs. Each node lists primary,
 * secondary and tertiary types and its child nodes, all fetched lazily from the abstract load
 * methods and cached in public fields by the getters. The query methods walk the node and then its
 * children recursively. isAllAvailable and hasUnavailable stop at the first decisive entry, while
 * collectPendingTypes, collectUnavailableTypes and collectAllTypes gather sets. A null list from a
 * loader means no entries and is skipped everywhere. collectAllTypes and getEvents cache their
 * results permanently and hand out copies.
 */
package app.textbook.availability;

import app.lesson.modal.EventDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.talrilix.school.library.model.EntityType;

/**
 * Представляет из себя узел в дереве зависимостей от недоступных файлов, вмещающий описание зависимости в виде типов файлов
 * и последующих за данным узлом узлов в виде списка {@link #getChildren()}
 *
 * <p>
 * Dependency - минимальные требования к файлам для работы
 * <p>
 * Appendix - файлы, доступность которых желательна, но не обязательна
 * <p>
 * Children - то, что нужно открыть после получения доступности данного бандла
 * <p>
 * To-download - то, что нужно дополнительно скачать для работы
 *
 */

public abstract class AvailabilityNode {

    /**
     * Caches of the loader results, filled by the matching getter on its first call. A loader
     * returning null leaves its field null, so that loader runs again on every later getter call.
     */
    public List<EntityType> primaryTypes;
    public List<EntityType> secondaryTypes;
    public List<EntityType> tertiaryTypes;
    public List<AvailabilityNode> children;
    /**
     * Filled once by getEvents (events) and collectAllTypes (allTypes) and never cleared, so later
     * changes to type lists or children are not reflected in them.
     */
    public Set<EventDispatcher.EventType> events;
    public Set<EntityType> allTypes;

    /**
     * Список следующих узлов
     */
    public abstract List<AvailabilityNode> loadChildren();

    /**
     * Основные типы данного бандла
     */
    public abstract List<EntityType> loadPrimaryTypes();

    /**
     * Дополнительные типы данного бандла, недоступность которых не ведёт к невозможности работы на данном узле дерева
     */
    public abstract List<EntityType> loadSecondaryTypes();

    /**
     * Типы, нуждающиеся в дозагрузке
     */
    public abstract List<EntityType> loadTertiaryTypes();

    /**
     * The getters are final, so subclasses supply data only through the load methods.
     */
    public final List<EntityType> getPrimaryTypes() {
        if (primaryTypes == null) {
            primaryTypes = loadPrimaryTypes();
        }
        return primaryTypes;
    }

    public final List<AvailabilityNode> getChildren() {
        if (children == null) {
            children = loadChildren();
        }
        return children;
    }

    public final List<EntityType> getSecondaryTypes() {
        if (secondaryTypes == null) {
            secondaryTypes = loadSecondaryTypes();
        }
        return secondaryTypes;
    }

    public final List<EntityType> getTertiaryTypes() {
        if (tertiaryTypes == null) {
            tertiaryTypes = loadTertiaryTypes();
        }
        return tertiaryTypes;
    }

    /**
     * Вернёт объединение всех типов данного узла и всех последующих узлов.
     */

    public final Set<EntityType> collectAllTypes() {
        // The first call builds the cache from the node's own primary, secondary and tertiary
        // types plus each child's own cached collectAllTypes. The HashSet drops duplicates, so a
        // type listed by two children appears once.
        if (allTypes == null) {
            allTypes = new HashSet<>();
            List<EntityType> primaryLevelMandatory = getPrimaryTypes();
            if (primaryLevelMandatory != null) {
                allTypes.addAll(primaryLevelMandatory);
            }
            List<EntityType> primaryLevelSupportive = getSecondaryTypes();
            if (primaryLevelSupportive != null) {
                allTypes.addAll(primaryLevelSupportive);
            }
            List<EntityType> primaryLevelToDownload = getTertiaryTypes();
            if (primaryLevelToDownload != null) {
                allTypes.addAll(primaryLevelToDownload);
            }
            List<AvailabilityNode> nextLevel = getChildren();
            if (nextLevel == null) {
                // A childless node returns here, with the same copy semantics as the final return;
                // the copies keep callers from mutating the cache.
                return new HashSet<>(allTypes);
            }
            for (AvailabilityNode nextItem : nextLevel) {
                allTypes.addAll(nextItem.collectAllTypes());
            }
        }
        return new HashSet<>(allTypes);
    }

    /**
     * Вернёт список типов, ещё не получивших доступность для данного узла и для последующих узлов, которые сами
     * не обеспечены доступностью.
     */

    public List<EntityType> collectPendingTypes() {
        // Primary types stay pending until available; secondary and tertiary types stop being
        // pending once they are available or failed.
        Set<EntityType> pendingSet = new HashSet<>();
        List<EntityType> primary = getPrimaryTypes();
        if (primary != null) {
            for (EntityType entityType : primary) {
                if (!entityType.isAvailable()) {
                    pendingSet.add(entityType);
                }
            }
        }
        List<EntityType> secondary = getSecondaryTypes();
        if (secondary != null) {
            for (EntityType entityType : secondary) {
                if (!entityType.isAvailableOrFailed()) {
                    pendingSet.add(entityType);
                }
            }
        }
        List<EntityType> tertiary = getTertiaryTypes();
        if (tertiary != null) {
            for (EntityType entityType : tertiary) {
                if (!entityType.isAvailableOrFailed()) {
                    pendingSet.add(entityType);
                }
            }
        }
        List<AvailabilityNode> children = getChildren();
        if (children != null) {
            for (AvailabilityNode child : children) {
                // Only children that fail isAllAvailable are descended into. A child whose
                // tertiary types all failed is descended into, yet it adds nothing, because failed
                // tertiary types are not pending.
                if (!child.isAllAvailable()) {
                    pendingSet.addAll(child.collectPendingTypes());
                }
            }
        }
        // The result comes from a HashSet, so it has no duplicates and no defined order.
        return new ArrayList<>(pendingSet);
    }

    /**
     * Возвращает условный статус узла: true - если узел и все последующие узлы обеспечены доступностью.
     * <p>
     * Из дозагружаемых типов достаточно доступности хотя бы одного.
     */
    public boolean isAllAvailable() {
        // Checks run primary, secondary, tertiary, then children, returning false at the first
        // gap; a node whose lists are all null counts as available.
        List<EntityType> primary = getPrimaryTypes();
        if (primary != null) {
            for (EntityType item : primary) {
                if (!item.isAvailable()) {
                    return false;
                }
            }
        }
        List<EntityType> secondary = getSecondaryTypes();
        if (secondary != null) {
            for (EntityType secondaryItem : secondary) {
                if (!secondaryItem.isAvailableOrFailed()) {
                    return false;
                }
            }
        }
        List<EntityType> tertiary = getTertiaryTypes();
        if (tertiary != null) {
            // Tertiary types need just one available entry. A non-null empty list, or one whose
            // entries all failed, therefore makes the node unavailable.
            boolean present = false;
            for (EntityType secondaryItem : tertiary) {
                if (secondaryItem.isAvailable()) {
                    present = true;
                    break;
                }
            }
            if (!present) {
                return false;
            }
        }
        List<AvailabilityNode> children = getChildren();
        if (children != null) {
            for (AvailabilityNode child : children) {
                if (!child.isAllAvailable()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Maps each collected type to its event, so types that share an event collapse to one entry;
     * the set is cached and a copy returned.
     */
    public Set<EventDispatcher.EventType> getEvents() {
        if (events == null) {
            events = new HashSet<>();
            Set<EntityType> allTypes1 = collectAllTypes();
            for (EntityType allTypeItem : allTypes1) {
                events.add(allTypeItem.getCorrespondingEvent());
            }
        }
        return new HashSet<>(events);
    }

    /**
     * Собирает и возвращает типы, которые однозначно отсутствуют (не существуют ни в каком виде)
     */
    public Set<EntityType> collectUnavailableTypes() {
        // Secondary types are not examined, every child is visited whatever its state, and a new
        // uncached set is built on each call.
        Set<EntityType> unavailableTypes = new HashSet<>();
        List<EntityType> primary = getPrimaryTypes();
        if (primary != null) {
            for (EntityType entityType : primary) {
                if (entityType.isUnavailable()) {
                    unavailableTypes.add(entityType);
                }
            }
        }
        List<EntityType> tertiary = getTertiaryTypes();
        if (tertiary != null) {
            for (EntityType entityType : tertiary) {
                if (entityType.isUnavailable()) {
                    unavailableTypes.add(entityType);
                }
            }
        }
        List<AvailabilityNode> children = getChildren();
        if (children != null) {
            for (AvailabilityNode child : children) {
                unavailableTypes.addAll(child.collectUnavailableTypes());
            }
        }
        return unavailableTypes;
    }

    /**
     * Осуществляет рекурсивную проверку всех типов в узле и ниже. Останавливается в случае нахождения хотя бы одной отсутствующей
     * зависимости
     */
    public boolean hasUnavailable() {
        List<EntityType> primary = getPrimaryTypes();
        if (primary != null) {
            for (EntityType entityType : primary) {
                if (entityType.isUnavailable()) {
                    return true;
                }
            }
        }
        // Tertiary types count as missing only when every entry is unavailable, and a non-null
        // empty list counts as missing. With A unavailable and B not, this reports nothing for
        // them, while collectUnavailableTypes still lists A.
        List<EntityType> tertiary = getTertiaryTypes();
        if (tertiary != null) {
            boolean missing = true;
            for (EntityType entityType : tertiary) {
                if (!entityType.isUnavailable()) {
                    missing = false;
                    break;
                }
            }
            if (missing) {
                return true;
            }
        }
        List<AvailabilityNode> children = getChildren();
        if (children != null) {
            for (AvailabilityNode child : children) {
                if (child.hasUnavailable()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shared node with an empty primary list and null for everything else, so isAllAvailable is
     * true and hasUnavailable is false. Because nodes cache results, these caches are shared by
     * every user of the instance.
     */
    public static final AvailabilityNode EMPTY = new NullAvailability() {
        @Override
        public List<EntityType> loadPrimaryTypes() {
            return Collections.emptyList();
        }
    };

    /**
     * Shared node requiring only the calendar-lessons type, as a primary type.
     */
    public static final AvailabilityNode CALENDAR_ONLY = new NullAvailability() {
        @Override
        public List<EntityType> loadPrimaryTypes() {
            return Collections.singletonList(EntityType.CALENDAR_LESSONS);
        }
    };

    /**
     * Base for leaf nodes with no children and no secondary or tertiary types. Subclasses supply
     * only loadPrimaryTypes, and the null loaders re-run on each getter call.
     */
    public abstract static class NullAvailability extends AvailabilityNode {

        @Override
        public List<AvailabilityNode> loadChildren() {
            return null;
        }

        @Override
        public List<EntityType> loadSecondaryTypes() {
            return null;
        }

        @Override
        public List<EntityType> loadTertiaryTypes() {
            return null;
        }

    }

}
