package Z3

/** The reply that the channel hands to a message handler. */
interface r_2 : o3.c
