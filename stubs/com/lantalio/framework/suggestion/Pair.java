// Stand-in for the platform's suggestion-list Pair (section title + items).
package com.lantalio.framework.suggestion;

public class Pair<F, S> {

    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
