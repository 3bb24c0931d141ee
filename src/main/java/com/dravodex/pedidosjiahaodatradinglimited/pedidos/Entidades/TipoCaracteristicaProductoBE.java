/*
 * Serializable grouping of an ID and a name with a public list left null until assigned.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades;

import java.io.Serializable;
import java.util.List;

public class TipoCaracteristicaProductoBE implements Serializable
{
    public int TipoCaracteristicaID ;
    public String Nombre;

    public List<CaracteristicaProductoBE> lstCaracteristicaProductoBE;
}
