package sc;

import com.google.android.gms.tasks.TaskCompletionSource;

import uc.d_2;

public class j_2 implements m_2 {

  public final TaskCompletionSource<String> a;

  public j_2(TaskCompletionSource<String> taskSource) {
    this.a = taskSource;
  }

  @Override
  public boolean b(d_2 event) {
    // Any of the states l, k or i completes the task with event.d(); trySetResult ignores later
    // calls.
    if (event.l() || event.k() || event.i()) {
      a.trySetResult(event.d());
      return true;
    }

    return false;
  }

  @Override
  public boolean a(Exception e) {
    // Errors are never forwarded here, so the task stays pending.
    return false;
  }
}
