/*
 * Groups five optional lists of strings and answers two different questions about them: isEmpty
 * asks whether any list has an entry, while getSize asks how many entries every list has in
 * common. The lists are set and read only through the setters and getters here, or directly by
 * code in the same package, because the fields have no access modifier. toString prints each list
 * on its own line and treats a null list like an empty one.
 */
package com.fendatro.sdk.model;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CacheUrls {
    /**
     * Any of the five lists may be null; every method here checks for null before use, so none of
     * them throws on a missing list.
     */
    List<String> cacheFaces;
    List<String> cacheAdnotifys;
    List<String> cacheBdlogss;
    List<String> cacheImages;
    List<String> cachePosters;

    /**
     * True only when each of the five lists is null or has zero entries. For example, cacheFaces =
     * ["a"] with the other four null gives false.
     */
    public boolean isEmpty() {
        // One non-empty list is enough to give false here, but getSize needs all five to be
        // non-empty. So the lists above give isEmpty() == false and also getSize() == 0, and
        // callers must not read one result as the opposite of the other.
        if ((cacheFaces != null && cacheFaces.size() >= 1) ||
                (cacheAdnotifys != null && cacheAdnotifys.size() >= 1) ||
                (cacheBdlogss != null && cacheBdlogss.size() >= 1) ||
                (cacheImages != null && cacheImages.size() >= 1) ||
                (cachePosters != null && cachePosters.size() >= 1)
                ) {
            return false;
        } else {
            return true;
        }
    }

    // Size of the shortest list, or 0 when any list is missing or empty
    public int getSize() {
        if (cacheFaces != null && cacheFaces.size() > 0 &&
                cacheAdnotifys != null && cacheAdnotifys.size() > 0 &&
                cacheBdlogss != null && cacheBdlogss.size() > 0 &&
                cacheImages != null && cacheImages.size() > 0 &&
                cachePosters != null && cachePosters.size() > 0) {
            // Nested Math.min calls take the smallest size. For example, sizes 3, 2, 5, 4 and 1
            // give min(min(min(min(3,2),5),4),1) = 1.
            return Math.min(Math.min(Math.min(Math.min(cacheFaces.size(), cacheAdnotifys.size()), cacheBdlogss.size()), cacheImages.size()), cachePosters.size());
        } else {
            return 0;
        }
    }

    public List<String> getCacheFaces() {
        return cacheFaces;
    }

    public void setCacheFaces(List<String> cacheFaces) {
        this.cacheFaces = cacheFaces;
    }

    public List<String> getCacheAdnotifys() {
        return cacheAdnotifys;
    }

    public void setCacheAdnotifys(List<String> cacheAdnotifys) {
        this.cacheAdnotifys = cacheAdnotifys;
    }

    public List<String> getCacheBdlogss() {
        return cacheBdlogss;
    }

    public void setCacheBdlogss(List<String> cacheBdlogss) {
        this.cacheBdlogss = cacheBdlogss;
    }

    public List<String> getCacheImages() {
        return cacheImages;
    }

    public void setCacheImages(List<String> cacheImages) {
        this.cacheImages = cacheImages;
    }

    public List<String> getCachePosters() {
        return cachePosters;
    }

    public void setCachePosters(List<String> cachePosters) {
        this.cachePosters = cachePosters;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("cacheFaces has ");
        // A null list falls back to an empty iterator, so its label still prints with nothing
        // after it.
        Iterator<String> iterator = cacheFaces != null ? cacheFaces.iterator() : Collections.<String>emptyIterator();
        while (iterator.hasNext()) {
            // Each entry is followed by one space, so every non-empty section ends with a trailing
            // space before the next newline.
            stringBuilder.append(iterator.next() + " ");
        }
        stringBuilder.append("\ncacheAdnotifys has ");
        Iterator<String> iterator1 = cacheAdnotifys != null ? cacheAdnotifys.iterator() : Collections.<String>emptyIterator();
        while (iterator1.hasNext()) {
            stringBuilder.append(iterator1.next() + " ");
        }
        stringBuilder.append("\ncacheBdlogss has ");
        Iterator<String> iterator2 = cacheBdlogss != null ? cacheBdlogss.iterator() : Collections.<String>emptyIterator();
        while (iterator2.hasNext()) {
            stringBuilder.append(iterator2.next() + " ");
        }
        stringBuilder.append("\ncacheImages has ");
        Iterator<String> iterator3 = cacheImages != null ? cacheImages.iterator() : Collections.<String>emptyIterator();
        while (iterator3.hasNext()) {
            stringBuilder.append(iterator3.next() + " ");
        }
        stringBuilder.append("\ncachePosters has ");
        Iterator<String> iterator4 = cachePosters != null ? cachePosters.iterator() : Collections.<String>emptyIterator();
        while (iterator4.hasNext()) {
            stringBuilder.append(iterator4.next() + " ");
        }
        return stringBuilder.toString();
    }
}
