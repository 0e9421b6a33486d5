// Stand-in for the shrunk RxJava 2 ObservableCreate (a.b.e.e.b.a_2): an Observable whose inherited a(e_2) is create.
package a.b.e.e.b;

import a.b.c_2;
import io.reactivex.Observable;

public class a_2<T> extends c_2<T> {

    a_2(Observable<T> source) {
        super(source);
    }
}
