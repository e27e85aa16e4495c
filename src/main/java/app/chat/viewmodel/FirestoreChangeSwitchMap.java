/*
 * Maps DocumentChange.Type ordinals to case numbers, ADDED to 1 and MODIFIED to 2. REMOVED is
 * never assigned, so it reads 0.
 */
package app.chat.viewmodel;

import com.google.firebase.firestore.DocumentChange;

public final class FirestoreChangeSwitchMap {
  public static final int[] $SwitchMap$com$google$firebase$firestore$DocumentChange$Type = new int[DocumentChange.Type.values().length];

  static {
    $SwitchMap$com$google$firebase$firestore$DocumentChange$Type[DocumentChange.Type.ADDED.ordinal()] = 1;
    $SwitchMap$com$google$firebase$firestore$DocumentChange$Type[DocumentChange.Type.MODIFIED.ordinal()] = 2;
  }
}
