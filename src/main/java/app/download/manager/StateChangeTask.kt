/*
 * Unless the task stopped, removes its request and updates the wake lock under the manager's
 * monitor, then dispatches a STATE event.
 */
package app.download.manager

class StateChangeTask(val manager: DownloadManager, val task: DownloadTask, val info: DownloadInfo):
    Runnable {
    override fun run() {
        if(task.isStopped()){ return }

        synchronized(manager){
            manager.queue.remove(info.request)
            manager.updateWakeLock()
        }

        manager.dispatchEvent(task, info, DownloadListener.ListenerEventType.STATE)
    }
}
