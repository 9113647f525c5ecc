package sc;

import com.google.android.gms.tasks.TaskCompletionSource;

import uc.d_2;

public class i_2 implements m_2 {

  public final TaskCompletionSource<k_2> b;
  public final n_2 a;

  public i_2(n_2 checker, TaskCompletionSource<k_2> taskSource) {
    this.a = checker;
    this.b = taskSource;
  }

  @Override
  public boolean b(d_2 event) {
    // Resolves only when event.k() is true and a.f(event) is false; otherwise nothing is set and
    // false is returned.
    if (event.k() && !a.f(event)) {
      k_2 token = k_2.a()
          .b(event.b())
          .d(event.c())
          .c(event.h())
          .a();
      b.setResult(token);
      return true;
    }
    return false;
  }

  @Override
  public boolean a(Exception e) {
    // trySetException is ignored if the task already holds a result, so a late error cannot
    // replace it.
    b.trySetException(e);
    return true;
  }
}
