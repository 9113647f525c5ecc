package sc;

import com.google.android.gms.tasks.Task;

public interface g_2 {

  Task<String> getId();

  /**
   * Completes with a k_2 holding a string and two long values.
   */
  Task<k_2> a(boolean forceRefresh);

}
