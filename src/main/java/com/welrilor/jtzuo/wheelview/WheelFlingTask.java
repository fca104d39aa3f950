/*
 * Repeating task that turns a fling velocity into inertial scrolling: each run moves totalScrollY
 * by velocity*10/1000, decays the speed by 20 toward zero and posts a repaint. Once the speed is
 * 20 or less it cancels itself and posts the message that makes the view settle through
 * smoothScroll(FLING).
 */
package com.welrilor.jtzuo.wheelview;

import java.util.TimerTask;

/**
 * WheelView中的惯性滚动任务
 *  
 */
final class WheelFlingTask extends TimerTask
{
	
    final WheelView wheelView;   //WheelView对象
    
    /**
     * Integer.MAX_VALUE is a sentinel meaning the first run has not yet clamped initialVelocity
     * into the range -2000 to 2000.
     */
    float velocity = Integer.MAX_VALUE;
    final float initialVelocity;   //初始速度

    WheelFlingTask(WheelView wheelView, float initialVelocity)
    {
        this.wheelView = wheelView;
        this.initialVelocity = initialVelocity;
    }

    @Override
    public final void run()
    {
        //如果是初始速度
        if (velocity == Integer.MAX_VALUE)
        {
            //如果初始速度大于2000
            if (Math.abs(initialVelocity) > 2000F)
            {
            	//按方向限制为正负2000
                if (initialVelocity > 0.0F)
                {
                	velocity = 2000F;
                }else{
                	velocity = -2000F;
                }
            }
            else
            {
                velocity = initialVelocity;
            }
        }
        
        // 如果当前速度足够小，则做出停止的处理
        if (Math.abs(velocity) >= 0.0F && Math.abs(velocity) <= 20F)
        {
        	wheelView.cancelTask();
        	wheelView.handler.sendEmptyMessage(2000);
            return;
        }
        
        //否则则改变目前offset的值来实现惯性滚动
        int i = (int)((velocity * 10F) / 1000F);
        wheelView.totalScrollY -= i;
        if(!wheelView.isLoop)
        {
            float f = wheelView.itemHeight;
            
        	if(wheelView.totalScrollY <= (int)(-wheelView.initPosition * f))
        	{
                // Hitting an end in non-loop mode pins the offset there and sets a speed of ±40,
                // which decays to ±20 later in this run, so the next run stops.
                velocity = 40;
                wheelView.totalScrollY = (int)(-wheelView.initPosition * f);
            }
            else if(wheelView.totalScrollY >= (int)((wheelView.items.size() - 1 - wheelView.initPosition) * f))
            {
                wheelView.totalScrollY = (int)((wheelView.items.size() - 1 - wheelView.initPosition) * f);
                velocity = -40;
            }
        }
        
        // 如果当前速度比0还要小，则加速以达到停止的目的
        if (velocity < 0.0F){
            velocity += 20F;
        }else{
            velocity -= 20F;
        }
        wheelView.handler.sendEmptyMessage(1000);
    }
    
}
