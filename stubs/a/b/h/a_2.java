// Stand-in for the shrunk RxJava 2 Schedulers (a.b.h.a_2): hands on to io.reactivex.schedulers.Schedulers.
package a.b.h;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class a_2 {

    /** computation */
    public static Scheduler a() {
        return Schedulers.computation();
    }

    /** io */
    public static Scheduler b() {
        return Schedulers.io();
    }
}
