package C

/** Deinit resolver: keeps its completer in [repository]. */
class l_2(@JvmField val selector: Int, @JvmField val repository: y.CameraRepository) : d0.j_2 {
    override fun g(completer: d0.i_2): Any {
        repository.deinitCompleter = completer
        return "CameraRepository-deinit"
    }
}
