/*
 * Ten constants; ordinal() values follow declaration order, payment 0 through canceled 9.
 */
package ir.bridatix.photoeditor.Models;

public enum CustomerOrderType {
    payment,
    pending,
    rejected,
    active,
    design,
    rating,
    winner,
    file,
    finish,
    canceled
}
