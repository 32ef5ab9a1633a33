/*
 * Callback for an API response together with the time it finished.
 */
package com.BELNORIX.antwork.Helpers;

import com.BELNORIX.base.DTOs.APIResponseDTO;

public abstract class AntworkTimedCallable<V, P extends APIResponseDTO> {
    public abstract V call(P result, long timeFinished);
}
