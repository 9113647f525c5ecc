package sc;

import uc.d_2;

/**
 * b returns true only after it has completed its task from the event.
 */
public interface m_2 {

  boolean b(d_2 event);

  boolean a(Exception e);
}
