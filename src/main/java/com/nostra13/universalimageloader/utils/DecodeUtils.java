/*
 * Uses reflection to check for and build an android.graphics.BitmapRegionDecoder without referring
 * to that class at compile time. instance passes the arguments for the static
 * newInstance(InputStream, boolean) factory to reflect, which finds and calls the method and
 * returns null if any checked reflection step fails.
 */
package com.nostra13.universalimageloader.utils;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DecodeUtils {

	/**
	 * 反射BitmapRegionDecoder，看是否支持
	 */
	public static boolean isRegioin(){
		try {
			Class<?> decoder = Class.forName("android.graphics.BitmapRegionDecoder");//类 
			if(decoder != null){
				L.i("isRegioin!!!");
				return true;//如果找到类则返回true  
			}
		    
	     } catch(ClassNotFoundException e) {
	    	 e.printStackTrace();  
	     } catch(Throwable t){  
	    	 t.printStackTrace();  
	     }  
	     return false; 
	}
	
	
	public static Object instance(InputStream stream, boolean isShareable){
		
		Class<?>[] paramType = { InputStream.class, boolean.class}; // 构造函数参数类型

        // isShareable is boxed to Boolean here, and invoke unboxes it to match boolean.class.
        Object[] paramvalues = { stream, isShareable};        // 构造函数对应的参数值  
        
		
		return reflect("android.graphics.BitmapRegionDecoder", "newInstance", paramType, paramvalues);

	}


	/** 
	 * 反射 
	 *  
	 * @参数 paramType：构造函数参数类型 
	 * @参数 paramvalues：构造函数对应的参数值 
	 */  
	public static Object reflect(String className, String methodName, Class<?>[] paramType, Object[] paramvalues){
		Object object = null;
		try {
			Class<?> manager = Class.forName(className);//类 
			Method method = manager.getMethod(methodName, paramType);//方法 
			// The null receiver means methodName must name a static method.
			object = method.invoke(null, paramvalues);//执行该方法和" 执行所传递的参数 
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			InvocationTargetException t = (InvocationTargetException)e;
			// Unwraps the exception to print the one thrown by the invoked method itself.
			Throwable targetE = t.getTargetException();
			targetE.printStackTrace();
		}
		// The result is still null after any caught failure, so callers must check for null.
		return object;
	}  
}
