/*
 * Response type that adds one public PedidoBE field to the fields inherited from
 * RespuestaServicioBE.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.PedidoBE;

public class RSOrderRegisterBE extends RespuestaServicioBE {
    public PedidoBE pedidoBE;
}
