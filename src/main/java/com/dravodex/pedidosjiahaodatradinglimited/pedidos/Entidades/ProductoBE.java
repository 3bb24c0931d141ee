/*
 * Serializable product record holding four image strings, NombreProducto, DescripcionProducto,
 * NombreProveedor, a unit price, carton figures and two public lists of characteristics and
 * characteristic types. Carton size comes in two forms: a single SizePerCarton value from the
 * first constructor or X, Y and Z values from the second, with SizePerCartonType stored beside
 * either one. Neither constructor sets ProductoID, NombreProveedor, Cantidad or the two lists, so
 * callers fill those afterwards through setters or direct field access.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades;

import java.io.Serializable;
import java.util.List;

public class ProductoBE implements Serializable {
    private int ProductoID;
    private String Imagen1, Imagen2, Imagen3, Imagen4, NombreProducto, DescripcionProducto, NombreProveedor;
    /**
     * No constructor takes Cantidad, so it starts at 0 and changes only through setCantidad.
     */
    private int   MOQ, UnitPerCarton, SizePerCartonType, DiasDeEspera,Cantidad;

    /**
     * TieneStock is an int rather than a boolean; any value passed is stored without checks.
     */
    private int TieneStock;
    /**
     * Each constructor fills only one size form: the first sets SizePerCarton and leaves X, Y and
     * Z at 0.0, the second sets X, Y and Z and leaves SizePerCarton at 0.0.
     */
    private double PrecioUnitario, SizePerCarton,SizePerCartonX,SizePerCartonY,SizePerCartonZ;

    /**
     * Public and never initialised here, so it is null until a caller assigns a list, and
     * iterating it before then throws NullPointerException.
     */
    public List<CaracteristicaProductoBE> lstCaracteristicaBE;

    /**
     * Also public and null by default; each TipoCaracteristicaProductoBE entry carries its own
     * list of CaracteristicaProductoBE.
     */
    public List <TipoCaracteristicaProductoBE> lstTipoCaracteristicabe;



    /**
     * Takes the single-value carton size; diasdeEspera goes into DiasDeEspera and tienestock into
     * TieneStock.
     */
    public ProductoBE(String imagen1, String imagen2, String imagen3, String imagen4, String nombreProducto,
                      double precioUnitario,String descripcionProducto, int moq, int unitPerCarton, int sizePerCartonType, double sizePerCarton, int diasdeEspera,int tienestock) {
        Imagen1 = imagen1;
        Imagen2 = imagen2;
        Imagen3 = imagen3;
        Imagen4 = imagen4;
        NombreProducto = nombreProducto;
        PrecioUnitario = precioUnitario;
        DescripcionProducto = descripcionProducto;
        MOQ = moq;
        UnitPerCarton = unitPerCarton;
        SizePerCartonType = sizePerCartonType;
        SizePerCarton = sizePerCarton;
        DiasDeEspera = diasdeEspera;
        TieneStock=tienestock;
    }

    /**
     * Parameters run X, Z, Y rather than X, Y, Z: passing 10.0, 20.0, 30.0 as the eleventh to
     * thirteenth arguments stores SizePerCartonX=10.0, SizePerCartonZ=20.0 and
     * SizePerCartonY=30.0.
     */
    public ProductoBE(String imagen1, String imagen2, String imagen3, String imagen4, String nombreProducto, double precioUnitario, String descripcionProducto, int MOQ, int unitPerCarton, int sizePerCartonType, double sizePerCartonX, double sizePerCartonZ,double sizePerCartonY, int diasdeEspera,int tienestock) {
        Imagen1 = imagen1;
        Imagen2 = imagen2;
        Imagen3 = imagen3;
        Imagen4 = imagen4;
        NombreProducto = nombreProducto;
        PrecioUnitario = precioUnitario;
        DescripcionProducto = descripcionProducto;
        // The this prefix is required because the parameter MOQ has the same name as the field and
        // would otherwise shadow it.
        this.MOQ = MOQ;
        UnitPerCarton = unitPerCarton;
        SizePerCartonType = sizePerCartonType;
        this.SizePerCartonX=sizePerCartonX;
        this.SizePerCartonZ=sizePerCartonZ;
        this.SizePerCartonY=sizePerCartonY;
        DiasDeEspera = diasdeEspera;
        TieneStock=tienestock;
    }

    public ProductoBE(){

    }

    public int getCantidad() {
        return Cantidad;
    }

    public void setCantidad(int cantidad) {
        Cantidad = cantidad;
    }

    public String getNombreProveedor() {
        return NombreProveedor;
    }

    public void setNombreProveedor(String nombreProveedor) {
        NombreProveedor = nombreProveedor;
    }

    public int getDiasDeEspera() {
        return DiasDeEspera;
    }

    public void setDiasDeEspera(int diasDeEspera) {
        DiasDeEspera = diasDeEspera;
    }

    public int getProductoID() {
        return ProductoID;
    }

    public void setProductoID(int productoID) {
        ProductoID = productoID;
    }

    public String getImagen1() {
        return Imagen1;
    }

    public void setImagen1(String imagen1) {
        Imagen1 = imagen1;
    }

    public String getImagen2() {
        return Imagen2;
    }

    public void setImagen2(String imagen2) {
        Imagen2 = imagen2;
    }

    public String getImagen3() {
        return Imagen3;
    }

    public void setImagen3(String imagen3) {
        Imagen3 = imagen3;
    }

    public String getImagen4() {
        return Imagen4;
    }

    public void setImagen4(String imagen4) {
        Imagen4 = imagen4;
    }

    /**
     * getNombre and setNombre read and write NombreProducto; no accessor carries that field's own
     * name.
     */
    public String getNombre() {
        return NombreProducto;
    }

    public void setNombre(String nombre) {
        this.NombreProducto = nombre;
    }

    public String getDescripcionProducto() {
        return DescripcionProducto;
    }

    public void setDescripcionProducto(String descripcionProducto) {
        this.DescripcionProducto = descripcionProducto;
    }

    public int getMOQ() {
        return MOQ;
    }

    public void setMOQ(int MOQ) {
        this.MOQ = MOQ;
    }

    public int getUnitPerCarton() {
        return UnitPerCarton;
    }

    public void setUnitPerCarton(int unitPerCarton) {
        UnitPerCarton = unitPerCarton;
    }

    public int getSizePerCartonType() {
        return SizePerCartonType;
    }

    public void setSizePerCartonType(int sizePerCartonType) {
        SizePerCartonType = sizePerCartonType;
    }

    public int getTieneStock() {
        return TieneStock;
    }

    public void setTieneStock(int tieneStock) {
        TieneStock = tieneStock;
    }

    public double getPrecioUnitario() {
        return PrecioUnitario;
    }

    public void setPrecioUnitario(double precioUnitario) {
        PrecioUnitario = precioUnitario;
    }

    public double getSizePerCarton() {
        return SizePerCarton;
    }

    public void setSizePerCarton(double sizePerCarton) {
        SizePerCarton = sizePerCarton;
    }

    public double getSizePerCartonX() {
        return SizePerCartonX;
    }

    public void setSizePerCartonX(double sizePerCartonX) {
        SizePerCartonX = sizePerCartonX;
    }

    public double getSizePerCartonZ() {
        return SizePerCartonZ;
    }

    public void setSizePerCartonZ(double sizePerCartonZ) {
        SizePerCartonZ = sizePerCartonZ;
    }

    public double getSizePerCartonY() {
        return SizePerCartonY;
    }

    public void setSizePerCartonY(double sizePerCartonY) {
        SizePerCartonY = sizePerCartonY;
    }
}
