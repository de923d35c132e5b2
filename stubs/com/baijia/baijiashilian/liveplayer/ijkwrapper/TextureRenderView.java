// Stand-in for the maker's native live player SDK (liveplayer ijk wrapper): the TextureView the ijk
// player renders into; the code only tests views against this type.
package com.baijia.baijiashilian.liveplayer.ijkwrapper;

import android.content.Context;
import android.view.TextureView;

public class TextureRenderView extends TextureView {

    public TextureRenderView(Context context) {
        super(context);
    }
}
