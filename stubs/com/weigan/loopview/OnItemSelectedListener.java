// Stand-in for LoopView's listener (com.weigan:loopview, not served here): told the index of the item that settles in the wheel's centre.
package com.weigan.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
