/*
 * Translates a DocumentType into a case number from 1 to 7 by indexing this array with the
 * constant's ordinal, so a switch can branch on small ints. Any constant not assigned below keeps
 * Java's default of 0, which matches none of these cases.
 */
package app.chat.viewholder;

import app.chat.document.DocumentType;

public final class DocumentTypeSwitchMap {
  /**
   * Sizing from values() keeps every ordinal in bounds, even if DocumentType gains constants.
   */
  public static final int[] $SwitchMap$app$chat$document$DocumentType = new int[DocumentType.values().length];

  static {
    $SwitchMap$app$chat$document$DocumentType[DocumentType.DOC.ordinal()] = 1;
    $SwitchMap$app$chat$document$DocumentType[DocumentType.DOCX.ordinal()] = 2;
    $SwitchMap$app$chat$document$DocumentType[DocumentType.PPTX.ordinal()] = 3;
    $SwitchMap$app$chat$document$DocumentType[DocumentType.PPT.ordinal()] = 4;
    $SwitchMap$app$chat$document$DocumentType[DocumentType.XLSX.ordinal()] = 5;
    $SwitchMap$app$chat$document$DocumentType[DocumentType.XLS.ordinal()] = 6;
    $SwitchMap$app$chat$document$DocumentType[DocumentType.PDF.ordinal()] = 7;
  }
}
