/*
 * Binds the paged manager contract to the Seq entity.
 */
package com.norvevo.seq.manager;

import com.norvevo.seq.entity.Seq;

public interface SeqManager extends UnityBaseManager<Seq> {

}
