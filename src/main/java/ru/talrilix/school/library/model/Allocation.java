/*
 * Groups children by variant. Each key is a position index, and each value is an AllocationVariant
 * that also serves as that position's ordered List<Child>. The list constructor builds the map
 * from shuffled child lists plus a position-to-variant-id map. The other methods walk every list
 * to flatten it, find a child by user id, count children or reduce it to user ids for
 * serialization. Lookups by user id scan in HashMap order and return the first match.
 */
package ru.talrilix.school.library.model;

import f.a.a.a.n2.logging.CrashReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Allocation extends HashMap<Integer, AllocationVariant> {
    private static final long serialVersionUID = 1L;

    public Allocation() {
    }

    public List<ChildInfo> asChildInfoList() {
        List<ChildInfo> result = new ArrayList<>();
        for (Map.Entry<Integer, AllocationVariant> allocationEntry : this.entrySet()) {
            int index = allocationEntry.getKey();
            List<Child> childList = allocationEntry.getValue();
            for (int i = 0; i < childList.size(); i++) {
                // Records the map key and the child's position in its list; for example, {0: [a,
                // b], 1: [c]} yields (a,0,0), (b,0,1) and (c,1,0).
                ChildInfo childInfo = new ChildInfo(childList.get(i), index, i);
                result.add(childInfo);
            }
        }
        return result;
    }

    public List<Child> asList() {
        List<Child> allChildren = new ArrayList<>();
        for (List<Child> subList : this.values()) {
            allChildren.addAll(subList);
        }
        return allChildren;
    }

    public boolean contains(int userId) {
        for (List<Child> childList : this.values()) {
            for (Child child : childList) {
                if (child.contact.getUserId() == userId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * variantId is the map key and childId is the position within that list, not a user id. An
     * absent key makes get return null.
     */
    public Child getChild(int variantId, int childId) {
        return get(variantId).get(childId);
    }

    public Child getChildBy(int userId) {

        for (List<Child> childList : this.values()) {
            for (Child child : childList) {
                if (child.contact.getUserId() == userId) {
                    return child;
                }
            }
        }
        return null;
    }

    public ChildInfo getChildInfoByUserId(int userId) {
        for (Map.Entry<Integer, AllocationVariant> allocationEntry : this.entrySet()) {
            int index = allocationEntry.getKey();
            List<Child> childList = allocationEntry.getValue();
            for (int i = 0; i < childList.size(); i++) {
                if (childList.get(i).contact.getUserId() == userId) {
                    return new ChildInfo(childList.get(i), index, i);
                }
            }
        }
        return null;
    }

    /**
     * Walks keys 0 to size()-1, so it expects keys contiguous from 0, as the list constructor
     * makes them when every variant id is found. Returns -1 if every list is empty.
     */
    public int getFirstVariantWithPupils() {
        for (int i = 0; i < this.size(); i++) {
            if (this.get(i).size() > 0) {
                return i;
            }
        }
        return -1;
    }

    public HashMap<Integer, ArrayList<Integer>> getObjectForSerialization() {
        HashMap<Integer, ArrayList<Integer>> objectForSerialization = new HashMap<>();
        for (Entry<Integer, AllocationVariant> allocationEntry : this.entrySet()) {
            // Keeps each list's order, so {0: [a, b]} becomes {0: [a's user id, b's user id]}.
            ArrayList<Integer> temp = new ArrayList<>();
            for (Child child : allocationEntry.getValue()) {
                temp.add(child.contact.getUserId());
            }
            objectForSerialization.put(allocationEntry.getKey(), temp);
        }
        return objectForSerialization;
    }

    public int getTotalChildCount() {
        int sum = 0;
        for (List<Child> subList : this.values()) {
            sum += subList.size();
        }
        return sum;
    }

    public Allocation(List<List<Child>> shuffledAllocation, Map<Integer, Integer> mapOfVariantIds) {
        this();
        // If either input is missing, the allocation stays empty after the report.
        if (shuffledAllocation == null || mapOfVariantIds == null) {
            CrashReporter.reportMessage("Allocation and mapOfvariantIds should both be initialized", "TESTING_SYSTEM");
            return;
        }
        for (int i = 0; i < shuffledAllocation.size(); i++) {
            // Position i becomes the key and mapOfVariantIds.get(i) the variant id. A position
            // with no id is reported and skipped, which leaves that key absent.
            Integer variantId = mapOfVariantIds.get(i);
            if (variantId == null) {
                CrashReporter.reportMessage("variantId should not be null", "TESTING_SYSTEM");
            } else {
                List<Child> listOfChildren = shuffledAllocation.get(i);
                AllocationVariant allocationVariant = new AllocationVariant(variantId, listOfChildren);
                this.put(i, allocationVariant);
            }
        }
    }
}
