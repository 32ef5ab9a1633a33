/*
 * Callback that turns an API response DTO of type P into a result of type V.
 */
package com.BELNORIX.base.Helpers;

import com.BELNORIX.base.DTOs.APIResponseDTO;

public abstract class CustomCallable<V,P extends APIResponseDTO> {
    public abstract V call(P response);
}
