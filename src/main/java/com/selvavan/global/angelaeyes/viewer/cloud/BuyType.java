/*
 * Gives three purchase kinds fixed integer codes 1 to 3; vauleOfInt maps a code back to its kind.
 */
package com.selvavan.global.angelaeyes.viewer.cloud;

public enum BuyType
{
    BUY_TYPE_CLOUD(1), BUY_TYPE_ADFREE(2), BUY_TYPE_SMS(3);
    
    private int value;
    
    private BuyType(int value)
    {
        this.value = value;
    }
    
    public int intValue()
    {
        return this.value;
    }
    
    // 取枚举
    public static BuyType vauleOfInt(int vaule)
    {
        
        switch (vaule)
        {
            case 2:
                return BUY_TYPE_ADFREE;
                
            case 3:
                
                return BUY_TYPE_SMS;
                
            case 1:
                return BUY_TYPE_CLOUD;
                
            // An unknown code such as 0 or 7 falls back to BUY_TYPE_CLOUD instead of failing.
            default:
                return BUY_TYPE_CLOUD;
        }
    }
}
