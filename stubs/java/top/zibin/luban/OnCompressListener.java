// Stand-in for Luban (top.zibin.luban, not served by the registry): told, on the main thread, when
// each image starts, is done (with the file to use) or fails.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
