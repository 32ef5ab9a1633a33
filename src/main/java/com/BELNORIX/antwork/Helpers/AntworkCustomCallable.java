/*
 * Callback taking an API response plus one extra value.
 */
package com.BELNORIX.antwork.Helpers;

import com.BELNORIX.base.DTOs.APIResponseDTO;

public abstract class AntworkCustomCallable<V, P extends APIResponseDTO, H> {
    public abstract V call(P param, H additionalParam);
}
