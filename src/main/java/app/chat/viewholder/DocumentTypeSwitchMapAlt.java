/*
 * Holds the same ordinal-to-case table as DocumentTypeSwitchMap, with DOC as 1 through PDF as 7,
 * built separately in its own static initializer. Unlisted DocumentType constants read 0.
 */
package app.chat.viewholder;

import app.chat.document.DocumentType;

public final class DocumentTypeSwitchMapAlt {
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
