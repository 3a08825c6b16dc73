// Stands in for the wandersnail commons ThreadMode: POSTING runs in the caller's thread, MAIN on the
// main looper, BACKGROUND on a worker thread.
package cn.wandersnail.commons.poster;

public enum ThreadMode {
    POSTING, MAIN, BACKGROUND
}
