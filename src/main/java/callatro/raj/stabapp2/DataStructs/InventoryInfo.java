/*
 * Holds one loan as built in a single constructor call and read back through getters. Every value
 * stays text except the returned flag, which the constructor converts from a string. Apart from
 * the public expanded flag, nothing can change after construction.
 */
package callatro.raj.stabapp2.DataStructs;

/**
 * One borrowing record of "InventorySheet". The return fields are null unless the item came back.
 */
public class InventoryInfo {

    /**
     * Quantities, dates and quality counts are kept as text exactly as passed, including null.
     */
    private String equipment, quantity, borrowerName, borrowerPurpose, borrowerRollNumber, dateOfBorrowing,
            dateOfReturn, qualityPassedWhenReturned, qualityFailedWhenReturned, netReturned;
    private boolean ifReturned;

    /**
     * Whether the row's detail panel is open; kept here so a rebound row keeps its state.
     */
    public boolean expanded = false;

    /**
     * The parameter order differs from the field order: ifReturned comes between dateOfBorrowing
     * and dateOfReturn, so positional callers must follow this list.
     */
    public InventoryInfo(String equipment, String quantity, String borrowerName, String borrowerPurpose,
                         String borrowerRollNumber, String dateOfBorrowing, String ifReturned, String dateOfReturn,
                         String qualityPassedWhenReturned, String qualityFailedWhenReturned, String netReturned) {
        this.equipment = equipment;
        this.quantity = quantity;
        this.borrowerName = borrowerName;
        this.borrowerPurpose = borrowerPurpose;
        this.borrowerRollNumber = borrowerRollNumber;
        this.dateOfBorrowing = dateOfBorrowing;
        // Only the exact string "true" gives true; null, "True", "yes" and "false" all give false.
        this.ifReturned = "true".equals(ifReturned);
        this.dateOfReturn = dateOfReturn;
        this.qualityPassedWhenReturned = qualityPassedWhenReturned;
        this.qualityFailedWhenReturned = qualityFailedWhenReturned;
        this.netReturned = netReturned;
    }

    public String getEquipment() {
        return equipment;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getBorrowerName() {
        return borrowerName;
    }

    public String getBorrowerPurpose() {
        return borrowerPurpose;
    }

    public String getBorrowerRollNumber() {
        return borrowerRollNumber;
    }

    public String getDateOfBorrowing() {
        return dateOfBorrowing;
    }

    public boolean getIfReturned() {
        return ifReturned;
    }

    public String getDateOfReturn() {
        return dateOfReturn;
    }

    public String getQualityPassedWhenReturned() {
        return qualityPassedWhenReturned;
    }

    public String getQualityFailedWhenReturned() {
        return qualityFailedWhenReturned;
    }

    public String getNetReturned() {
        return netReturned;
    }
}
