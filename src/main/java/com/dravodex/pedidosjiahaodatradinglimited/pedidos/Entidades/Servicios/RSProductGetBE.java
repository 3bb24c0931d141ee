/*
 * Response type that adds one public ProductoBE field to the fields inherited from
 * RespuestaServicioBE.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.ProductoBE;

public class RSProductGetBE extends RespuestaServicioBE {
    public ProductoBE productoBE;
}
