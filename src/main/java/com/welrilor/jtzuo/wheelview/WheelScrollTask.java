/*
 * Repeating task that eases totalScrollY toward a target by moving a tenth of the remaining
 * distance each run, at least one unit, posting a repaint after each step and the scroll-finished
 * message once nothing remains.
 */
package com.welrilor.jtzuo.wheelview;

import java.util.TimerTask;

/**
 *  
 * WheelView中的滚动任务
 *  
 */
final class WheelScrollTask extends TimerTask
{
    // 滚动距离
    int distance;
    //剩余的距离
    int remaining;
    
    int step;
    
    final WheelView wheelView;

    WheelScrollTask(WheelView wheelView, int distance)
    {
    	this.remaining = Integer.MAX_VALUE;
    	this.step = 0;
        this.wheelView = wheelView;
        this.distance = distance;
    }

    @Override
    public final void run()
    {
        if (remaining == Integer.MAX_VALUE){
        	//如果剩余距离为初始值，则等于滚动距离
        	remaining = distance;
        }
        
        // Example: remaining 25 yields steps 2, 2, 2, then 1 from 19 down until it reaches 0;
        // negative values truncate toward zero the same way.
        step = (int)(remaining * 0.1F);
        
        if (step == 0)
        {
        	// 如果减小后step为0，则至少滚动1
            if (remaining < 0){
            	step = -1;
            }else{
            	step = 1;
            }
        }
        
        //如果剩余距离为0，则取消任务并发送滚动结束消息
        if (Math.abs(remaining) <= 0)
        {
            wheelView.cancelTask();
            wheelView.handler.sendEmptyMessage(3000);
        }
        else
        {
        	//修正滚动框的位置
            wheelView.totalScrollY += step;
            // 通知其重绘
            wheelView.handler.sendEmptyMessage(1000);
            remaining -= step;
        }
    }
}
