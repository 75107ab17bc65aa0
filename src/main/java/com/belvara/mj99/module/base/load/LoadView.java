/*
 * Marker type for the load presenter, adding nothing to Cancellation.Cancelable.
 */
package com.belvara.mj99.module.base.load;

import com.belvara.mj99.base.Cancellation;

interface LoadView extends Cancellation.Cancelable {

}
