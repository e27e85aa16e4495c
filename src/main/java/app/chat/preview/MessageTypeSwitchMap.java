/*
 * Maps MessageType ordinals to case numbers, TEXT to 1, IMAGE to 2 and ATTACHMENT to 3. Any other
 * constant reads as the default 0.
 */
package app.chat.preview;

import com.seltafen.chat.model.local.MessageType;

public final class MessageTypeSwitchMap {
  public static final int[] $SwitchMap$com$seltafen$chat$model$local$MessageType = new int[MessageType.values().length];

  static {
    $SwitchMap$com$seltafen$chat$model$local$MessageType[MessageType.TEXT.ordinal()] = 1;
    $SwitchMap$com$seltafen$chat$model$local$MessageType[MessageType.IMAGE.ordinal()] = 2;
    $SwitchMap$com$seltafen$chat$model$local$MessageType[MessageType.ATTACHMENT.ordinal()] = 3;
  }
}
