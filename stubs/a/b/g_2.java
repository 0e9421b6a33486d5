// Stand-in for the shrunk RxJava 2 Observer (a.b.g_2).
package a.b;

import a.b.b.b_2;

public interface g_2<T> {
    /** onSubscribe */
    void a(b_2 d);

    /** onNext */
    void a_(T value);

    /** onError */
    void a(Throwable e);

    /** onComplete */
    void d_();
}
