package app.qrreader.ui

import j1.f.b.k1
import t2.i.a.d.n.d
import t2.i.a.d.n.h
import t2.i.g.b.a.d.a

/**
 * Closes the scanner once the scan task finishes, whatever its outcome.
 */
class ScannerCloseListener(val scanner: k1) : d<List<a>> {
    override fun a(task: h<List<a>>) {
        scanner.close()
    }
}
