/*
 * Response type that extends RespuestaServicioBE with one public ProductoBE field, initially null.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.ProductoBE;

public class RSProductRegisterBE extends RespuestaServicioBE {
    public ProductoBE productoBE;
}
