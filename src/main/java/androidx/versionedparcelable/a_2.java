/*
 * Writes values into an Android Parcel as fields, each led by a two-int header of byte length and
 * field id, and reads them back by scanning those headers. w opens a field by recording its start
 * in d and writing a placeholder length, which a() later back-patches. m walks headers from j up
 * to the bound g and leaves the parcel at the matching field's value. b makes a nested instance
 * over the same Parcel.
 */
package androidx.versionedparcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

class a_2 extends VersionedParcel {
    private final int g;
    private final Parcel e;
    private final String h;
    private int k;
    /**
     * Offset of the next unread header; starts at f and advances by each header's length.
     */
    private int j;
    private final int f;
    private final SparseIntArray d = new SparseIntArray();
    /**
     * Id of the field open for writing; -1 means none is open, so a() writes nothing.
     */
    private int i = -1;

    private a_2(Parcel parcel, int start, int end, String prefix, h.d.a_2<String, Method> ar, h.d.a_2<String, Method> aw, h.d.a_2<String, Class> ac) {
        super(ar, aw, ac);
        this.j = 0;
        this.k = -1;
        this.e = parcel;
        this.f = start;
        this.g = end;
        this.j = this.f;
        this.h = prefix;
    }

    a_2(Parcel p) {
        this(p, p.dataPosition(), p.dataSize(), "", new h.d.a_2<String, Method>(), new h.d.a_2<String, Method>(), new h.d.a_2<String, Class>());
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void A(byte[] val) {
        if (val != null) {
            this.e.writeInt(val.length);
            this.e.writeByteArray(val);
            return;
        }
        // -1 marks null and i() maps it back to null; Parcel.writeByteArray adds its own length as
        // well, which readByteArray checks against the array that i() allocates.
        this.e.writeInt(-1);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    protected void C(CharSequence val) {
        TextUtils.writeToParcel(val, this.e, 0);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void E(int val) {
        this.e.writeInt(val);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void G(Parcelable val) {
        this.e.writeParcelable(val, 0);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void I(String val) {
        this.e.writeString(val);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void a() {
        int key = this.i;
        if (key >= 0) {
            int dataPosition = this.d.get(key);
            int position = this.e.dataPosition();
            // Back-patches the placeholder from w with the field's size: with start 100 and end
            // 112 it stores 12, which covers both header ints, then returns to the end.
            this.e.setDataPosition(dataPosition);
            this.e.writeInt(position - dataPosition);
            this.e.setDataPosition(position);
        }
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    protected VersionedParcel b() {
        Parcel parcel = this.e;
        int dataPosition = parcel.dataPosition();
        int end = this.j;
        // No header has been read yet, so the child may read up to g rather than to the current
        // field's end.
        if (end == this.f) {
            end = this.g;
        }
        return new a_2(parcel, dataPosition, end, this.h + "  ", this.a, this.b, this.c);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public boolean g() {
        return this.e.readInt() != 0;
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public byte[] i() {
        int available = this.e.readInt();
        if (available < 0) {
            return null;
        }
        byte[] bytes = new byte[available];
        this.e.readByteArray(bytes);
        return bytes;
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    protected CharSequence k() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.e);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public boolean m(int fieldId) {
        while (true) {
            if (this.j >= this.g) {
                return this.k == fieldId;
            } else if (this.k == fieldId) {
                return true;
            } else if (String.valueOf(this.k).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }
            // Reads one header and leaves the parcel just after the id, so the next read returns
            // that field's value.
            this.e.setDataPosition(this.j);
            int available = this.e.readInt();
            this.k = this.e.readInt();
            this.j += available;
        }
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public int o() {
        return this.e.readInt();
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public <T extends Parcelable> T q() {
        return this.e.readParcelable(a_2.class.getClassLoader());
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public String s() {
        return this.e.readString();
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void w(int fieldId) {
        // Closes the previous field first so its length is patched before this one starts.
        a();
        this.i = fieldId;
        this.d.put(fieldId, this.e.dataPosition());
        E(0);
        E(fieldId);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void y(boolean val) {
        this.e.writeInt(val ? 1 : 0);
    }
}
