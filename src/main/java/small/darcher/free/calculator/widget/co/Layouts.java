package small.darcher.free.calculator.widget.co;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Motif picker started from Settings. A tap on choice N stores N under "IdLayoutT"; Settings
 * copies it to "IdLayout" when its changes are applied.
 */
public class Layouts extends BaseActivity {

    static final int[] motifs = {R.id.n1, R.id.n2, R.id.n3, R.id.n4, R.id.n5, R.id.n6, R.id.n7,
            R.id.n8, R.id.n9, R.id.n10, R.id.n11, R.id.n12, R.id.n13, R.id.n14, R.id.n15,
            R.id.n16, R.id.n17, R.id.n18, R.id.n19, R.id.n20, R.id.n21};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test1copy);

        for (int i = 0; i < motifs.length; i++) {
            final int motif = i + 1;
            findViewById(motifs[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getSharedPreferences(Settings.PREFS_NAME, Context.MODE_PRIVATE).edit()
                            .putInt("IdLayoutT", motif).commit();
                    finish();
                }
            });
        }
    }
}
