/*
 * Response type that extends RespuestaServicioBE with one public PedidoBE field, null until set.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.PedidoBE;

public class RSOrderGetBE extends RespuestaServicioBE {
    public PedidoBE pedidoBE;

}
