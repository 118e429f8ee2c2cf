/*
 * Builds its form from ConfirmDialog.checker; createContent runs before owner is assigned.
 */
package seq;

class OwnerForm extends BaseForm {
  final ConfirmDialog owner;
  
  OwnerForm(ConfirmDialog owner) {
    this.owner = owner;
  }

  @Override
  protected void createContent() {
    model2 = ConfirmDialog.checker;
    settings = model2.getItems();
  }
}
