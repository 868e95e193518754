/*
 * Stand-in for Luban's OnCompressListener (Luban isn't served; see Luban.java).
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
