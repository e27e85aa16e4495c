/*
 * The chat's document-type icons (R.drawable) as constants.
 */
package app.res.ids.content;

import com.pdora.app.R;

/**
 * DEFAULT points at the same drawable as DOC, so a fallback icon looks exactly like a document
 * icon.
 */
public final class FileIconRes {
  /**
   * Each constant is a drawable resource id for one attachment type.
   */
  public static final int DOC = R.drawable.ic_attachment_doc;
  public static final int PPT = R.drawable.ic_attachment_ppt;
  public static final int XLS = R.drawable.ic_attachment_xls;
  public static final int PDF = R.drawable.ic_attachment_pdf;
  public static final int DEFAULT = R.drawable.ic_attachment_doc;
}
