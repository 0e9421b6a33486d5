// Stand-in for the shrunk RxJava 2 ObservableOnSubscribe (a.b.e_2): the work run for each subscriber.
package a.b;

public interface e_2<T> {
    void a(d_2<T> emitter) throws Exception;
}
