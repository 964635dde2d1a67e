package com.melsavia.merger.model.block.logic;

import com.melsavia.merger.model.block.AbstractBlock;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;

import org.w3c.dom.Element;

/**
 * The Class LogicBlock.
 *
 */
public class LogicBlock extends AbstractBlock {
	/**
	 * The Constant LOGIC_TYPE_PROPERTY.
	 */
	private static final String LOGIC_TYPE_PROPERTY = "logicType";
	
	/**
	 * The Constant TRUE_VALUE_PROPERTY.
	 */
	protected static final String TRUE_VALUE_PROPERTY = "trueValue";
	
	/**
	 * The Constant FALSE_VALUE_PROPERTY.
	 */
	protected static final String FALSE_VALUE_PROPERTY = "falseValue";


	/**
	 * The mode.
	 */
	private LogicMode mode = LogicMode.AND;
	
	/**
	 * The true value.
	 */
	private int trueValue = 255;
	
	/**
	 * The false value.
	 */
	private int falseValue = 0;

	/**
	 * Instantiates a new logic block.
	 * @param blockFactory the block factory
	 */
	protected LogicBlock(LogicBlockFactory blockFactory) {
		// Field defaults are mode AND, TRUE output 255 and FALSE output 0.
		super(blockFactory);
	}

	/**
	 * Gets the TRUE block value.
	 * @return the true value
	 */
	public int getTrueValue() {
		return this.trueValue;
	}

	/**
	 * Sets the TRUE block value
	 * @param trueValue the new true value
	 */
	public void setTrueValue(int trueValue) {
		int oldValue = getTrueValue();

		this.trueValue = trueValue;

		firePropertyChange(TRUE_VALUE_PROPERTY, oldValue, getTrueValue());
	}

	/**
	 * Gets the false value.
	 * @return the false value
	 */
	public int getFalseValue() {
		return this.falseValue;
	}

	/**
	 * Sets the false value.
	 * @param falseValue the new false value
	 */
	public void setFalseValue(int falseValue) {
		int oldValue = getFalseValue();

		this.falseValue = falseValue;

		firePropertyChange(FALSE_VALUE_PROPERTY, oldValue, getFalseValue());
	}

	/**
	 * Opens the edit dialog.
	 */
	@Override
	public void edit() {
		new EditDialog(this).setVisible(true);
	}

	/**
	 * Gets the logic type.
	 * @return the logic type
	 */
	public LogicMode getLogicType() {
		return this.mode;
	}

	/**
	 * Sets the logic type.
	 * @param logicType the new logic type
	 */
	public void setLogicType(LogicMode logicType) {
		LogicMode oldValue = getLogicType();

		this.mode = logicType;

		firePropertyChange(this, LOGIC_TYPE_PROPERTY, oldValue, getLogicType());
	}

	/**
	 * Xml get params.
	 * @return the map
	 */
	@Override
	protected Map<String, String> xmlGetParams() {
		Map<String, String> returnVal = new HashMap<>();

		returnVal.put(LOGIC_TYPE_PROPERTY, this.mode.name());
		returnVal.put(TRUE_VALUE_PROPERTY, String.valueOf(this.trueValue));
		returnVal.put(FALSE_VALUE_PROPERTY, String.valueOf(this.falseValue));

		return returnVal;
	}

	/**
	 * Merger get params.
	 * @return the list
	 */
	@Override
	protected List<Integer> mergerGetParams() {
		// indexOf on values() gives the same number as ordinal(). Because mergerSetParams maps it
		// back through values(), reordering AND, OR, XOR changes the meaning of stored lists.
		return Arrays.asList(
				Arrays.asList(LogicMode.values()).indexOf(this.mode),
				this.trueValue,
				this.falseValue
		);
	}

	/**
	 * Gets the summary.
	 * @return the summary
	 */
	@Override
	public String getSummary() {
		// The mode prints its label. With the defaults this gives "AND", then a new line, then
		// "True: 255 / False: 0".
		return this.mode.toString() + "\n" +
				"True: " + this.trueValue + " / False: " + this.falseValue;
	}

	/**
	 * Xml set params. Attributes that are missing or empty keep the current value.
	 *
	 * @param xmlElement the xml element
	 * @param namespacePrefix the namespace prefix
	 * @param xPath the x path
	 */
	@Override
	public void xmlSetParams(Element xmlElement, String namespacePrefix, XPath xPath) {
		// A non-empty attribute that is not a LogicMode name or an integer throws. Fields parsed
		// before that failure keep their new values.
		String logicType = xmlElement.getAttribute(LOGIC_TYPE_PROPERTY);
		if (!logicType.isEmpty()) {
			this.mode = LogicMode.valueOf(logicType);
		}
		String trueText = xmlElement.getAttribute(TRUE_VALUE_PROPERTY);
		if (!trueText.isEmpty()) {
			this.trueValue = Integer.parseInt(trueText);
		}
		String falseText = xmlElement.getAttribute(FALSE_VALUE_PROPERTY);
		if (!falseText.isEmpty()) {
			this.falseValue = Integer.parseInt(falseText);
		}
	}

	/**
	 * Merger set params.
	 * @param params the params
	 */
	@Override
	public void mergerSetParams(List<Integer> params) {
		// The index must lie within 0 to 2 or values() throws. Fields are set directly, so no
		// property change is fired.
		this.mode = LogicMode.values()[params.get(0)];
		this.trueValue = params.get(1);
		this.falseValue = params.get(2);
	}
}
