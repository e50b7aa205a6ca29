/*
 * Result dialog with a title picture, Finnish captions and value labels for download speed, its
 * range, upload speed and a comparison. populate creates the value labels with empty text and
 * keeps them in public fields, so their text can be set after the screen is built.
 */
package unnamed;

public final class ResultScreen extends BaseDialog
{
    public WrappedTextItem downloadSpeed = null;
    public WrappedTextItem range = null;
    public WrappedTextItem uploadSpeed = null;
    public WrappedTextItem comparison = null;

    public ResultScreen(BenchmarkJob benchmarkJob)
    {
    }

    protected final String getTitle()
    {
        return "Tulos";
    }
    
    public final void populate()
    {
        addItem(loadPicture("title_rs.png"));
        BaseDialog.addLabel(this, "Mittaustulos");
        addItem(BaseDialog.createItalicLabel("Latausnopeus"));
        // Bold, and empty until a value is written through this field.
        downloadSpeed = BaseDialog.createBoldLabel("");
        addItem(downloadSpeed);
        addItem(BaseDialog.createItalicLabel("Vaihteluv\u00e4li"));
        range = BaseDialog.createLabel("");
        addItem(range);
        addItem(BaseDialog.createItalicLabel("L\u00e4hetysnopeus"));
        uploadSpeed = BaseDialog.createItalicLabel("");
        addItem(uploadSpeed);
        BaseDialog.addLabel(this, "Vertailu");
        comparison = BaseDialog.createColoredLabel("       ");
        addItem(comparison);
        super.populate();
    }
    
    public final void onKeyPressed(int i)
    {
        super.onKeyPressed(i);
    }
}
