/*
 * Mutable bean for one equipment entry in the availability list. Each field starts as an empty
 * string, so a getter returns "" rather than null for anything never set. Quantities are kept as
 * text, so any arithmetic on them needs parsing first.
 */
package callatro.raj.stabapp2.DataStructs;

/**
 * One child of "Inventory Availability": the equipment's name (its key), quantities and image.
 */
public class InventoryAvailabilityInfo {

    private String equipment = "";
    private String totalQuantity = "";
    private String availableQuantity = "";
    private String equipmentImageURL = "";

    public String getEquipment() {
        return equipment;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public String getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(String totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public String getAvailableQuantity() {
        return availableQuantity;
    }

    public void setAvailableQuantity(String availableQuantity) {
        this.availableQuantity = availableQuantity;
    }

    public String getEquipmentImageURL() {
        return equipmentImageURL;
    }

    public void setEquipmentImageURL(String equipmentImageURL) {
        this.equipmentImageURL = equipmentImageURL;
    }
}
