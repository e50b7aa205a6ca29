package unnamed;

/**
 * The four public items stay null until populate() runs. They then start with empty or blank text,
 * placed under their headings.
 */
public final class ResultScreen extends BaseScreen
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
        setLeft(loadPicture("title_rs.png"));
        BaseScreen.setTitle(this, "Mittaustulos");
        addItem(BaseScreen.createItalicLabel("Latausnopeus"));
        downloadSpeed = BaseScreen.createBoldLabel("");
        addItem(downloadSpeed);
        addItem(BaseScreen.createItalicLabel("Vaihteluv\u00e4li"));
        range = BaseScreen.createLabel("");
        addItem(range);
        addItem(BaseScreen.createItalicLabel("L\u00e4hetysnopeus"));
        uploadSpeed = BaseScreen.createItalicLabel("");
        addItem(uploadSpeed);
        BaseScreen.setTitle(this, "Vertailu");
        comparison = BaseScreen.createColoredLabel("       ");
        addItem(comparison);
        super.populate();
    }
    
    public final void onKeyPressed(int i)
    {
        super.onKeyPressed(i);
    }
}
