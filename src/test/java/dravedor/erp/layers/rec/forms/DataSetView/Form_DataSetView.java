package dravedor.erp.layers.rec.forms.DataSetView;

import dravedor.erp.gotmodel.form.DravedorForm;

/** The data-set view form (40000039) of the test layer rec (FormTestBase). */
public class Form_DataSetView extends DravedorForm {
}
