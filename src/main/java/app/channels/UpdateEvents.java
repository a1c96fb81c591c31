/*
 * The update notifications InAppUpdatePlugin sends toward Dart. InAppUpdateChannel implements
 * them.
 */
package app.channels;

interface UpdateEvents {
    void onReadyToDownload();

    void onReadyToInstall();
}
