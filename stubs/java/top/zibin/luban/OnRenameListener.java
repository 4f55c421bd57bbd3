// Stand-in for Luban (top.zibin.luban, not served by the registry): names each compressed file.
package top.zibin.luban;

public interface OnRenameListener {

    /** Returns the file name (in the target dir) for the compressed copy of filePath. */
    String rename(String filePath);
}
