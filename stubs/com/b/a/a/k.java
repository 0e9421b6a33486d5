// Stand-in for the shrunk analytics custom event (com.b.a.a.k): an event with a name.
package com.b.a.a;

public class k {

    final String name;

    public k(String eventName) {
        name = eventName;
    }
}
