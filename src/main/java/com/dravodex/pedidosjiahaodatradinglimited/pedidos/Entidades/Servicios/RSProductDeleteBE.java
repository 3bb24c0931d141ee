/*
 * Response type that extends RespuestaServicioBE with one public ProductoBE field, null until set.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.ProductoBE;

public class RSProductDeleteBE extends RespuestaServicioBE {
    public ProductoBE productoBE;
}
